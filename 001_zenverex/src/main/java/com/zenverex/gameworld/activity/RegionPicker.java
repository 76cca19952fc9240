package com.zenverex.gameworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;
import com.zenverex.xtouch.R;

import java.util.HashMap;
import java.util.List;

/**
 * Country picker for the phone number fields. The pick comes back as a map: "page" 1 and the
 * region "id" that SMSSDK.getCountry turns into the name and the dialling code.
 */
public class RegionPicker extends FakeActivity {

    public interface RegionSelectListener {
        void onRegionSelected(HashMap<String, Object> result);
    }

    private String countryId;
    private RegionSelectListener listener;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setOnRegionSelectListener(RegionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        final List<String> ids = SMSSDK.getCountryIds();
        String[] names = new String[ids.size()];
        int checked = -1;
        for (int i = 0; i < ids.size(); i++) {
            String[] country = SMSSDK.getCountry(ids.get(i));
            names[i] = country[0] + "  +" + country[1];
            if (ids.get(i).equals(countryId)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.acct_country_hint)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        result.put("page", 1);
                        result.put("id", ids.get(which));
                        setResult(result);
                        finish();
                    }
                })
                .setNegativeButton(R.string.acct_cancel, null)
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        if (listener != null) {
            listener.onRegionSelected(getResultMap());
        }
    }
}
