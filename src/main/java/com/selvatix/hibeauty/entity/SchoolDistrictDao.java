/*
 * Holds the lists of working hospitals and working offices; each entry is a public-field inner
 * class with its own toString. HospitalsDao also carries an isSelected flag with accessors, and
 * OfficesDao holds a hospitalId field next to its own officeId.
 */
package com.selvatix.hibeauty.entity;

import java.util.List;

public class SchoolDistrictDao {
    public List<HospitalsDao> workingHospitals;
    public List<OfficesDao> workingOffices;

    @Override
    public String toString() {
        return "SchoolDistrictDao{" +
                "workingHospitals=" + workingHospitals +
                ", workingOffices=" + workingOffices +
                '}';
    }

    /**
     * HospitalsDao and OfficesDao are non-static inner classes, so building one directly needs an
     * enclosing SchoolDistrictDao.
     */
    public class HospitalsDao{
        public long hospitalId,parentHospitalId;
        public String hospitalName;
        public boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Leaves isSelected out, so two entries that differ only in selection print alike.
         */
        @Override
        public String toString() {
            return "HospitalsDao{" +
                    "hospitalId=" + hospitalId +
                    ", hospitalName='" + hospitalName + '\'' +
                    ", parentHospitalId=" + parentHospitalId +
                    '}';
        }
    }
    public class OfficesDao{
        public long officeId,hospitalId;
        public String officeName,officeSpell;

        @Override
        public String toString() {
            return "OfficesDao{" +
                    "officeId=" + officeId +
                    ", hospitalId=" + hospitalId +
                    ", officeName='" + officeName + '\'' +
                    ", officeSpell='" + officeSpell + '\'' +
                    '}';
        }
    }
}
