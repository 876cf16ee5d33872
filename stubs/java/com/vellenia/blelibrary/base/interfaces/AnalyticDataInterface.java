// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): the reply
// parser of one BaseDevice.sendCommand. The first notification after the command that comes on
// notifiUuId() and whose hex text starts with getTopString() is the reply: its hex text goes to
// analyticData, and the result to ReturnDataInterface.returnValue, then receiveComplete.
package com.vellenia.blelibrary.base.interfaces;

public interface AnalyticDataInterface<T> {

    String notifiUuId();

    String getTopString();

    T analyticData(String str);

    interface ReturnDataInterface<T> {
        void returnValue(T t);

        void receiveComplete();
    }
}
