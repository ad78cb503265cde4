/*
 * Empty response model that declares no fields or methods and so holds no data.
 */
package com.qualaro.ivy.model.response;

public class UserBeanResponse {
}
