// Stand-in for ShareSDK's Platform (a share/sign-in platform such as WeChat). The app only declares a field
// of this type and never uses it, so the stand-in has no members.
package cn.sharesdk.framework;

public abstract class Platform {
}
