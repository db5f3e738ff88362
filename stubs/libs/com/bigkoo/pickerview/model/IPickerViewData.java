// A small stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview), written for
// this project; not the library's code.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    /** The text a picker column shows for the item. */
    String getPickerViewText();
}
