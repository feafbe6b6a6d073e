/*
 * Shows a report form whose fields come from the first subcategory's form data or, failing that,
 * the category's. The user fills the fields through an adapter, and the fields are checked when
 * the next button is tapped. Fields are sorted by sort order, and data saved earlier in app
 * preferences replaces them when present. On success the list is saved locally and performNext
 * swaps in a vehicle or location fragment, chosen by the shared category type, passing on the same
 * category arguments; the static vehicle flag set there makes a rebuilt view skip the form
 * entirely.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_FormDataAdapter;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RaiFormDetail_Fr extends Fragment implements View.OnClickListener {

    private View v;
    private ListView listView;
    private ImageView nextBT;
    private RAI_FormDataAdapter adapter;
    /**
     * One list shared by the adapter and the validation loop, so edits made through the list rows
     * are what gets checked and saved.
     */
    private List<FormData> formDatas;
    private boolean performing = false;
    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        try {
            // These keys match the ones performNext puts in the next fragment's bundle. On any
            // failure the exception is logged and both fields stay null.
            raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
            raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_formdetail, null);

        // Once the vehicle screen has been opened, recreating this view jumps straight to it again
        // instead of showing the form.
        if (Constants.goto_Vehicle) {
            performing = true;
            performNext(true);
        } else {
            init();

            setData();

            // reload locally saved data
            List<FormData> saveData = AppPreference.getInstance(getActivity())
                    .getFormData();
            // Saved data replaces the parsed fields wholesale, including entered values.
            if (saveData != null && saveData.size() > 0) {
                reloadLocalData(saveData);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    private void updateToolbar() {
        try {
            // Only in single-menu mode are the drawer locked and its toggle hidden; any exception,
            // such as the host not being a MainActivity, is ignored.
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);

        listView = (ListView) v.findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

    }

    private void setData() {
        String formDataStr;
        // Only the first subcategory is considered, and only if its form data is non-blank and its
        // type is non-empty.
        if (raiSubcategories != null && raiSubcategories.size() > 0 &&
                raiSubcategories.get(0).getFormData().trim().length() > 0 &&
                !raiSubcategories.get(0).getRaiSubcat_type().isEmpty()) {
            formDataStr = raiSubcategories.get(0).getFormData().trim();
        } else {
            formDataStr = raiCategory.getForm_data();
        }

        formDatas = DBParser.parseFormData(formDataStr);

        // sort
        Collections.sort(formDatas, new Comparator<FormData>() {
            // Ascending by sort order; equal orders return 0, and since Collections.sort is
            // stable, orders 3, 1, 1 become 1, 1, 3 with the two 1s in parse order.
            public int compare(FormData o1, FormData o2) {
                int result = 0;
                if (o1.getSort_order() < o2.getSort_order())
                    result = -1;
                else if (o1.getSort_order() > o2.getSort_order())
                    result = 1;
                else {
                    if (o1.getSort_order() == o2.getSort_order()) {

                    }
                }
                return result;
            }
        });

        adapter = new RAI_FormDataAdapter(getActivity(), formDatas);
        listView.setAdapter(adapter);
        nextBT.setOnClickListener(this);

        // An empty form with a category selected skips straight to the next screen, with no
        // back-stack entry, so Back does not land on an empty form.
        if (formDatas == null || (formDatas != null && formDatas.size() == 0 && Constants.selCategory_id.trim().length() != 0)) {
            performNext(false);
        }
    }

    private void reloadLocalData(List<FormData> saveData) {
        // The list is refilled in place because the adapter holds this same list object.
        formDatas.clear();
        formDatas.addAll(saveData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == nextBT) {
            Functions.hideKeyboard(getActivity(), this.v);
            saveValidate();
        }
    }

    private void saveValidate() {
        String errorMsg = "";
        boolean validated = true;

        for (int i = 0; i < formDatas.size(); i++) {
            FormData data = formDatas.get(i);

            // Only types 2 to 7 are checked; other field types always pass.
            if (data.getType() == 2 || data.getType() == 3 || data.getType() == 4
                    || data.getType() == 5 || data.getType() == 6 || data.getType() == 7) {
                String cValue = data.getCaptionvalue();
                // A blank value or the placeholder "--/----" counts as empty. The first required
                // empty field stops the loop, and its message is the one shown.
                if ((cValue.trim().length() == 0 || cValue.trim().equalsIgnoreCase("--/----")) && data.isInputRequired() == true) {
                    validated = false;
                    errorMsg = data.getCaption() + " " + getString(R.string.is_required_field);
                    break;
                }

                // The pattern is applied only to non-empty values, and find() accepts a match
                // anywhere in the value unless the pattern is anchored.
                if (data.getRegx() != null && data.getRegx().trim().length() > 0 && cValue.trim().length() > 0) {
                    try {
                        Pattern pattern = Pattern.compile(data.getRegx().trim());
                        Matcher matcher = pattern.matcher(data.getCaptionvalue());

                        boolean matchFound = matcher.find();
                        // A mismatch does not stop the loop, so a later mismatch or required-field
                        // error replaces this message. A pattern that fails to compile is logged,
                        // and the field counts as valid.
                        if (!matchFound) {
                            validated = false;
                            errorMsg = data.getCaption() + " is invalid input";
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            }
        }

        if (validated) {
            // save in local
            AppPreference.getInstance(getActivity()).saveFormData(formDatas);

            // Pushed onto the back stack so Back returns to this filled form.
            performNext(true);
        } else {
            Functions.showToast(getContext(), errorMsg);
        }
    }

    private void performNext(boolean isStack) {
        Fragment fr = null;
        // Index 7 of the type table leads to the vehicle screen and index 8 to the location
        // screen; any other type leaves fr null and nothing happens.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7])) {
            fr = new RaiCarDetail_Fr();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RAI_CAT", raiCategory);
            bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);
            fr.setArguments(bundle);
            Constants.goto_Vehicle = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            Constants.goto_Location = true;
            fr = new RaiLocation_Fr();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RAI_CAT", raiCategory);
            bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);
            bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
            fr.setArguments(bundle);
        }

        if (fr != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fr);
            if (isStack) {
                // The entry is named after the fragment still in content_frame, which is this one,
                // because the replace is not yet committed.
                ft.addToBackStack(
                        fm.findFragmentById(R.id.content_frame).getClass()
                                .getName().toString());
            }
            ft.commit();
        }
    }
}
