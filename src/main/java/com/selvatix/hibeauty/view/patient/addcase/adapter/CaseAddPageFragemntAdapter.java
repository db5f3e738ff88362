/*
 * Pages a fixed list of fragments, taking each page title from CaseAddActivity's static title
 * array.
 */
package com.selvatix.hibeauty.view.patient.addcase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.util.ArrayList;

public class CaseAddPageFragemntAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is kept as is, so its order sets the page order.
     */
    private ArrayList<Fragment> fragments;
    public CaseAddPageFragemntAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles needs at least as many entries as there are fragments, or a title lookup goes
        // out of bounds.
        return CaseAddActivity.tabTitles[position];
    }
}
