/*
 * Category list adapter: settings become categories appended at the end, addItems inserts a batch
 * at a position, and rows show each title through toString.
 */
package com.lanmetix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanmetix.model.CategoryModel;
import com.lanmetix.model.SettingModel;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoryModel> {

    public CategoryAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_activated_1);
    }

    public void clearItems() {
        clear();
    }

    public void addSetting(List<SettingModel> settings) {
        for (SettingModel setting : settings) {
            add(new CategoryModel(setting.getTitle(), setting.getPageType()));
        }
    }

    public void addItems(List<CategoryModel> items, int index) {
        for (CategoryModel item : items) {
            // index++ keeps the batch in order: items a and b inserted at index 2 land at 2 and 3.
            insert(item, index++);
        }
    }
}
