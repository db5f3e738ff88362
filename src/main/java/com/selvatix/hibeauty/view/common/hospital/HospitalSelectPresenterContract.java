/*
 * Hospital selection presenter contract, declaring nothing beyond BasePresenter.
 */
package com.selvatix.hibeauty.view.common.hospital;

import com.selvatix.hibeauty.base.BasePresenter;

interface HospitalSelectPresenterContract extends BasePresenter {
}
