/*
 * Lists storage files in a RecyclerView, each row showing the file name, its formatted size and a
 * check box, and tracks which files are ticked. A new data list always clears the selection and
 * reports it empty before the rows redraw. Each tick or untick goes through
 * AppListAdapter.bindCheckBox, which updates the selected list and then calls notifySelection, so
 * the listener always receives a copy of the current selection.
 */
package app.cleaner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.base.MaterialListener;
import com.dorratia.qingli.base.RecyclerAdapter;
import com.dorratia.qingli.model.Material;
import com.dorratia.qingli.util.SizeFormatter;
import com.laiba.oncome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File rows with name, size and a check box. The listener is told the selected files on every
 * change.
 */
public class FileListAdapter extends RecyclerAdapter {
   /**
    * The list is kept as given, not copied, and a null list becomes empty so that getItemCount
    * never fails.
    */
   private List<Material> data = new ArrayList<>();
   private final List<Material> selected = new ArrayList<>();
   private MaterialListener selectionListener;

   public FileListAdapter(RecyclerView recyclerView) {
      super(recyclerView);
   }

   public void setSelectionListener(MaterialListener listener) {
      selectionListener = listener;
   }

   public void setData(List<Material> list) {
      data = list == null ? new ArrayList<>() : list;
      selected.clear();
      notifySelection();
      notifyDataSetChanged();
   }

   public List<Material> getData() {
      return data;
   }

   private void notifySelection() {
      if (selectionListener != null) {
         // The listener gets a copy, so it can keep it while later ticks change the adapter's own
         // list.
         selectionListener.onSelectionChanged(new ArrayList<>(selected));
      }
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false));
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      Material material = data.get(position);
      // The item_app layout is shared with the app lists, and file rows have no icon, so the icon
      // view is hidden.
      holder.findView(R.id.iv_icon).setVisibility(View.GONE);
      TextView name = holder.findView(R.id.tv_name);
      // Only the last path part is shown; for example, /sdcard/DCIM/a.jpg shows as a.jpg.
      name.setText(new File(material.getFilePath()).getName());
      TextView size = holder.findView(R.id.tv_size);
      size.setVisibility(View.VISIBLE);
      size.setText(SizeFormatter.formatSize(material.getSize()));
      AppListAdapter.bindCheckBox(holder.findView(R.id.cb_select), material, selected, this::notifySelection);
   }

   @Override
   public int getItemCount() {
      return data.size();
   }
}
