/*
 * Three-level province, city and area picker dialog built on NumberPickers. The constructor reads
 * the whole tree from an asset file once, fills the province picker, and the change listeners
 * cascade: a province change reloads cities, which reloads areas. setAddress presets a selection
 * in that same order, and the sure button passes the three displayed strings to the listener.
 */
package com.selvino.igentuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvino.igentuan.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省/市/区三级选择对话框, 地区数据来自assets/change_address.json
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

	private NumberPicker np_province;
	private NumberPicker np_city;
	private NumberPicker np_area;
	private TextView tv_cancel;
	private TextView tv_sure;

	// [{name, city:[{name, area:[...]}]}]
	private JSONArray provinces;
	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context) {
		super(context);
		// Android requires this before setContentView; called after it, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_address);
		// Stretches the window to full width, with height following the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		np_province = (NumberPicker) findViewById(R.id.np_address_province);
		np_city = (NumberPicker) findViewById(R.id.np_address_city);
		np_area = (NumberPicker) findViewById(R.id.np_address_area);
		tv_cancel = (TextView) findViewById(R.id.tv_address_cancel);
		tv_sure = (TextView) findViewById(R.id.tv_address_sure);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		// 不弹出输入法, 只能滚动选择
		np_province.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_city.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_area.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// A missing or malformed asset stops the dialog from being built at all, rather than
		// showing empty pickers.
		try {
			provinces = new JSONArray(readAssets(context, "change_address.json"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		String[] names = new String[provinces.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.optJSONObject(i).optString("name");
		}
		setValues(np_province, names);
		// Loads the cities of the first province, and through updateArea its areas, so all three
		// pickers have values before the dialog shows.
		updateCity();

		// 省变了刷新市, 市变了刷新区
		np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCity();
			}
		});
		np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateArea();
			}
		});
	}

	/**
	 * 预设选中的省市区, 找不到的一级选第一项
	 */
	public void setAddress(String province, String city, String area) {
		// The province must be set before updateCity, because the city list comes from it; e.g. an
		// unknown city falls back to index 0, the first city.
		np_province.setValue(indexOf(np_province.getDisplayedValues(), province));
		updateCity();
		np_city.setValue(indexOf(np_city.getDisplayedValues(), city));
		updateArea();
		np_area.setValue(indexOf(np_area.getDisplayedValues(), area));
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_sure) {
			if (onAddressCListener != null) {
				// The value is an index into the displayed values, since setValues sets the range
				// to 0..length-1.
				onAddressCListener.onClick(np_province.getDisplayedValues()[np_province.getValue()],
						np_city.getDisplayedValues()[np_city.getValue()],
						np_area.getDisplayedValues()[np_area.getValue()]);
			}
		}
		// Both buttons close the dialog; only sure reports a choice.
		dismiss();
	}

	private void updateCity() {
		// Reads the current province and resets the city to its first entry, which cascades to the
		// areas.
		JSONArray cities = provinces.optJSONObject(np_province.getValue()).optJSONArray("city");
		String[] names = new String[cities.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.optJSONObject(i).optString("name");
		}
		setValues(np_city, names);
		updateArea();
	}

	private void updateArea() {
		// Areas are plain strings, unlike provinces and cities, which are objects with a "name".
		JSONArray areas = provinces.optJSONObject(np_province.getValue()).optJSONArray("city")
				.optJSONObject(np_city.getValue()).optJSONArray("area");
		String[] names = new String[areas.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.optString(i);
		}
		setValues(np_area, names);
	}

	/**
	 * 换一组显示的文字; 先清空displayedValues, 否则新数组比旧的短时会越界; 换完选中第一项
	 */
	private void setValues(NumberPicker picker, String[] values) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
		// Stops the wheel wrapping from the last entry back to the first.
		picker.setWrapSelectorWheel(false);
	}

	private int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		// An unmatched value selects the first entry instead of failing.
		return 0;
	}

	private String readAssets(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Copies the asset in 1024-byte chunks until read returns -1.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Decodes the whole file as UTF-8, so the Chinese place names come through intact.
		return out.toString("UTF-8");
	}

	public interface OnAddressCListener {
		void onClick(String province, String city, String area);
	}
}
