/*
 * Declares the two interfaces for photo upload. The view takes network-error, upload-failed,
 * case-image and operation-result callbacks, and the presenter adds nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.patient.addcase.photoupload;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class PhotoUploadContract {

    interface ViewContract extends BaseView {
        void showNetworkError();
        void showUploadFailed();
        void showCaseImages();
        void showOperationResult(boolean uploaded);
    }

    interface PresenterContract extends BasePresenter {

    }
}
