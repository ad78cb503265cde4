/*
 * Reads the device contacts off the main thread and hands back one FriendBean per phone number.
 * getContactData starts a fresh LoadContactDataTask, whose background step runs getContactList
 * with the application context, and the finished list is then passed to the listener on the main
 * thread. The contact query and the per-contact phone query are nested, so results are ordered by
 * contact and then by each contact's numbers.
 */
package com.qualaro.ivy.thread;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.model.FriendBean;

import java.util.ArrayList;
import java.util.List;

public class LoadDataThread {

    /**
     * Receives the finished list once per task run, on the main thread.
     */
    public interface OnLoadDataListener {
        void success(List<FriendBean> friendBeanList);
    }

    public static void getContactData(OnLoadDataListener onLoadDataListener) {
        // A new task is created on every call, because an AsyncTask instance can be executed only
        // once.
        new LoadContactDataTask(onLoadDataListener).execute();
    }

    private static class LoadContactDataTask extends AsyncTask<String, Integer, List<FriendBean>> {

        private OnLoadDataListener listener;

        public LoadContactDataTask(OnLoadDataListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<FriendBean> doInBackground(String... strings) {
            // Runs on a background thread and uses the application context from IvyApp rather than
            // a caller's context.
            return getContactList(IvyApp.getInstance());
        }

        @Override
        protected void onPostExecute(List<FriendBean> friendBeanList) {
            super.onPostExecute(friendBeanList);
            // With a null listener the list is built and then dropped.
            if (listener != null) {
                listener.success(friendBeanList);
            }
        }
    }

    private static List<FriendBean> getContactList(Context context) {
        List<FriendBean> friendBeanList = new ArrayList<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // Column indexes 0 and 1 below follow the projection order, _ID then DISPLAY_NAME.
        while (cursor != null && cursor.moveToNext()) {
            long contactId = cursor.getLong(0);
            String name = cursor.getString(1);
            Uri numberUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] numberProjection = {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
            };
            // Selects only the phone rows whose contact id equals this contact's _ID, so a contact
            // with no numbers yields no beans at all.
            Cursor numberCursor = context.getContentResolver().query(numberUri, numberProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            while (numberCursor != null && numberCursor.moveToNext()) {
                String number = numberCursor.getString(0);
                // Only plain spaces are removed, so "12 34 56" becomes "123456" and other
                // separators stay. A contact with two numbers gives two beans with the same name.
                number = number.replaceAll(" ", "");
                FriendBean friendBean = new FriendBean();
                friendBean.setName(name);
                friendBean.setMobile(number);
                friendBeanList.add(friendBean);
            }
            if (numberCursor != null) {
                numberCursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return friendBeanList;
    }
}
