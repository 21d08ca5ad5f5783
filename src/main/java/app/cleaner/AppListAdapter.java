/*
 * Adds a check box to each app row of the size list and keeps the ticked apps in a list that the
 * adapter owns. setData empties that list before the rows are rebound, so a new data list never
 * starts with old ticks, and getSelectedItems hands out the live list itself. The static
 * bindCheckBox is shared with the file and image adapters, which pass their own selected list and
 * a change callback.
 */
package app.cleaner;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.model.FileItem;
import com.laiba.oncome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App rows with size and a check box a row (app manager).
 */
public class AppListAdapter extends SpeedAppAdapter {
   /**
    * FileItem does not override equals, so this list is matched by object identity, and an item
    * counts as selected only while the same instance sits in data.
    */
   private final List<FileItem> selectedItems = new ArrayList<>();

   public AppListAdapter(RecyclerView recyclerView) {
      super(recyclerView);
   }

   @Override
   public void setData(List<FileItem> list) {
      selectedItems.clear();
      super.setData(list);
   }

   public List<FileItem> getSelectedItems() {
      return selectedItems;
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      // No callback is passed here, so callers read selection changes later through
      // getSelectedItems.
      bindCheckBox(holder.findView(R.id.cb_select), data.get(position), selectedItems, null);
   }

   /**
    * Shows the box ticked when the item is selected; a tick adds it to selected, an untick removes
    * it, and then onChange runs.
    */
   static <T> void bindCheckBox(CheckBox checkBox, T item, List<T> selected, Runnable onChange) {
      checkBox.setVisibility(View.VISIBLE);
      // The old listener is detached first because a recycled view would otherwise fire it when
      // setChecked restores the new item's state, and that would change the previous item's
      // selection.
      checkBox.setOnCheckedChangeListener(null);
      checkBox.setChecked(selected.contains(item));
      checkBox.setOnCheckedChangeListener((button, checked) -> {
         // Removing before adding keeps an item in the list at most once, even if the same state
         // is reported twice.
         selected.remove(item);
         if (checked) {
            selected.add(item);
         }
         if (onChange != null) {
            onChange.run();
         }
      });
   }
}
