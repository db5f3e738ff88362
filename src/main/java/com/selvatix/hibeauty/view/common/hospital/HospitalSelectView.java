/*
 * Hospital selection view contract, with no methods beyond BaseView.
 */
package com.selvatix.hibeauty.view.common.hospital;

import com.selvatix.hibeauty.base.BaseView;

interface HospitalSelectView extends BaseView {
}
