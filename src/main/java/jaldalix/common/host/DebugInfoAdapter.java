/*
 * Row views come from a layout looked up by name at run time through DynamicR. The view holder
 * finds its two text views once, and each bind fills them from the item at that position and
 * replaces the value view's long-press listener. The list passed in is stored as is, not copied,
 * so the adapter reads whatever the caller later puts in it. Each method except the constructors
 * first asks the patch hook and runs its own body only when the hook returns null.
 */
package jaldalix.common.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.android.ClipboardCompat;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows NameValueItem name/value pairs, one row per item; long-pressing a value copies it to the
 * clipboard.
 */
public class DebugInfoAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; getItemCount then reports no rows, so bindItem is never asked to index it.
     */
    private final ArrayList<NameValueItem> items;

    public DebugInfoAdapter(ArrayList<NameValueItem> items) {
        this.items = items;
    }

    @NonNull
    public DebugInfoViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (DebugInfoViewHolder) proxy.result;
        }
        // Passes false for attaching because RecyclerView attaches the row itself; the layout is
        // found by the name jaldalix_item_debug_info rather than a compiled R constant.
        return new DebugInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(DynamicR.getResId("jaldalix_item_debug_info", "layout"), parent, false));
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "04c60b8e0c82ce95723ae77eee48c242");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // A null list counts as zero rows rather than throwing.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, "cd15f68c685a3ce9b5835e845296a820") == null) {
            // The cast relies on onCreateViewHolder having built a DebugInfoViewHolder, which its
            // own path always does.
            bindItem((DebugInfoViewHolder) viewHolder, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        // Delegates to the typed inflateViewHolder so both entry points build the same holder.
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Finds the two text views once per row view, so binding a recycled row needs no further
     * lookups.
     */
    public static class DebugInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;

        public DebugInfoViewHolder(@NonNull View view) {
            super(view);
            // The ids are resolved by name, so the row layout must contain views named tv_name and
            // tv_value for binding to work.
            this.nameView = (TextView) view.findViewById(DynamicR.getResId("tv_name", "id"));
            this.valueView = (TextView) view.findViewById(DynamicR.getResId("tv_value", "id"));
        }
    }

    public void bindItem(@NonNull DebugInfoViewHolder debugInfoViewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{debugInfoViewHolder, new Integer(position)}, this, changeQuickRedirect, false, "e66a30bcc862f375ac77befaea6cfc75") == null) {
            // position indexes items directly and must be below items.size(), which getItemCount
            // keeps true for positions RecyclerView hands in. The listener below is set anew on
            // every bind and replaces the one from the row's previous item, so a recycled row
            // copies its current value, not an old one.
            final NameValueItem item = this.items.get(position);
            debugInfoViewHolder.nameView.setText(item.name);
            debugInfoViewHolder.valueView.setText(item.value);
            // Long-pressing the value copies it to the clipboard.
            debugInfoViewHolder.valueView.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onLongClick(View view) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, "3e95f4740df4b95fd99ce41f2b428f29");
                    if (proxy != null) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    Context context = view.getContext();
                    String value = item.value;
                    try {
                        // An empty value skips the clipboard write but still shows the same toast
                        // and consumes the long press.
                        if (context == null || StringUtils.isEmpty(value)) {
                            Toast.makeText(context, item.name + "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // The clip label is empty; only the value text goes to the clipboard.
                        ClipboardCompat.setText(context, "", value);
                        // The toast starts with the item's name, followed by a Chinese note that
                        // it was copied to the clipboard.
                        Toast.makeText(context, item.name + "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (Exception unused) {
                        // Any exception while copying or showing the toast returns false, leaving
                        // the long press unconsumed.
                        return false;
                    }
                }
            });
        }
    }
}
