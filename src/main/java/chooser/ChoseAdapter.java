/*
 * Turns a list of ChoseItem servers into chose_item_layout rows: Holder looks up each row's flag
 * and name views once, and onBindViewHolder fills them for a position and routes the row's tap to
 * itemClickListener.
 */
package chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hi.proxyserver.vpn.fast.master.R;

import java.util.ArrayList;

/** Lists the servers with their names and flags; a row tap goes to itemClickListener. */
public final class ChoseAdapter extends RecyclerView.Adapter<ChoseAdapter.Holder> {
    public final Context context;
    /**
     * The caller's own list, read on every count and bind; the caller must notify the adapter
     * after changing it.
     */
    public final ArrayList<ChoseItem> items;
    /**
     * Read at tap time, so it can be set after binding; while null, taps do nothing.
     */
    public ItemClickListener itemClickListener;

    public ChoseAdapter(Context context, ArrayList<ChoseItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row itself, while parent still supplies the
        // layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.chose_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChoseItem item = items.get(position);
        holder.name.setText(item.name);
        // The same flags as Home: type 1 the US, type 2 Canada.
        if (item.type == 1) {
            holder.flag.setImageResource(R.mipmap.chose_flag_us);
        } else if (item.type == 2) {
            holder.flag.setImageResource(R.mipmap.chose_flag_ca);
        }
        // The listener captures this item, so a rebound row reports its new item.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView flag;
        public final TextView name;

        public Holder(View view) {
            super(view);
            flag = view.findViewById(R.id.chose_item_flag);
            name = view.findViewById(R.id.chose_item_name);
        }
    }
}
