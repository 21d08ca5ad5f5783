/*
 * Adds the formatted cache size to each app row, reading the same item after the base bind has set
 * the icon and label.
 */
package app.cleaner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.util.SizeFormatter;
import com.laiba.oncome.R;

/**
 * App rows that also show each app's size (speed-up list).
 */
public class SpeedAppAdapter extends RunningAppAdapter {

   public SpeedAppAdapter(RecyclerView recyclerView) {
      super(recyclerView);
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      TextView size = holder.findView(R.id.tv_size);
      // The size view is made visible on every bind, because it lives in the shared item_app
      // layout.
      size.setVisibility(View.VISIBLE);
      size.setText(SizeFormatter.formatSize(data.get(position).size));
   }
}
