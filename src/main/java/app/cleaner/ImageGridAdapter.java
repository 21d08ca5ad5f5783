/*
 * Feeds a grid view with thumbnails of storage files and a check box in each cell, and tracks
 * which files are ticked. init must run before any cell is drawn, because the check box callback
 * calls the listener without a null check; it also clears the selection and reports it empty.
 * setData replaces the files but leaves the current selection untouched.
 */
package app.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorratia.qingli.base.MaterialListener;
import com.dorratia.qingli.model.Material;
import com.laiba.oncome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of images or videos, each a Glide thumbnail with a check box. The listener is told
 * the selected files on every change.
 */
public class ImageGridAdapter extends BaseAdapter {
   private final Context context;
   private List<Material> data = new ArrayList<>();
   private final List<Material> selected = new ArrayList<>();
   private MaterialListener selectionListener;

   public ImageGridAdapter(Context context) {
      this.context = context;
   }

   /**
    * Clears the selection and keeps the listener. Images and videos (type 1 and 2) show alike.
    */
   public void init(MaterialListener listener, int type) {
      selectionListener = listener;
      selected.clear();
      // The empty selection is reported at once, so the caller's totals start from zero.
      listener.onSelectionChanged(new ArrayList<>(selected));
   }

   public void setData(List<Material> list) {
      data = list == null ? new ArrayList<>() : list;
      notifyDataSetChanged();
   }

   public List<Material> getData() {
      return data;
   }

   @Override
   public int getCount() {
      return data.size();
   }

   @Override
   public Material getItem(int position) {
      return data.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled cell is reused when one is given, and bindCheckBox detaches that cell's old
      // listener before it is bound again.
      View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
      Material material = data.get(position);
      // Glide loads the image from the file path straight into this cell's image view.
      Glide.with(context).load(material.getFilePath()).into((ImageView) view.findViewById(R.id.iv_image));
      AppListAdapter.bindCheckBox(view.findViewById(R.id.cb_select), material, selected,
            () -> selectionListener.onSelectionChanged(new ArrayList<>(selected)));
      return view;
   }
}
