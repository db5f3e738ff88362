/*
 * Declares the view callbacks that XUploadPresenter drives for loading case images and for upload
 * and delete results, plus an empty presenter interface.
 */
package com.selvatix.hibeauty.view.patient.addcase.xupload;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class XUploadContract {

    interface XUploadContractView extends BaseView {

        void showUploadFailed();

        void showNetworkError();

        void showCaseImages();

        void showOperationResult(boolean isUpload);
    }

    interface XUploadContractPresenter extends BasePresenter {

    }

}
