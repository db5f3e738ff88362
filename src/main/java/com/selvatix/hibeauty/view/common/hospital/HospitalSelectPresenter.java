/*
 * Hospital selection presenter, adding nothing to the base implementation.
 */
package com.selvatix.hibeauty.view.common.hospital;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class HospitalSelectPresenter extends BasePresenterImpl<HospitalSelectView>
        implements HospitalSelectPresenterContract {
}
