package com.my.city.app.dialog;

/** Searchable pick list of the permit types of a RAI inspection request. */
public class PermitTypeDialogFragment extends InspectionDialogFragment {

    public PermitTypeDialogFragment() {
    }

    public PermitTypeDialogFragment(String[] permitTypes) {
        super(permitTypes);
    }

    @Override
    protected String getTitle() {
        return "Permit Type";
    }
}
