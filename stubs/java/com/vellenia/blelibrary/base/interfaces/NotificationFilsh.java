// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): told, with
// the notify characteristic's uuid, once BaseDevice.setNotification has been applied.
package com.vellenia.blelibrary.base.interfaces;

public interface NotificationFilsh {
    void notificationFilsh(String uuid);
}
