/*
 * Backs a RecyclerView of devices, with one row per DevBean showing its name and a connected or
 * disconnected label. The adapter works on the caller's list directly. addDevice appends only MACs
 * not already present, and setConnectStatus flips the selected flag of the matching device; each
 * of them triggers a full refresh only when it changes something, while clearAll always refreshes.
 * A tap on a row's main layout is passed with its DevBean to the listener from setOnItemClick,
 * which the click handler calls without a check, so set it before rows can be tapped.
 */
package sjty.com.fengtengaromatherapy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.DevBean;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    /**
     * This is the caller's list, not a copy; addDevice, clearAll and setConnectStatus change it in
     * place.
     */
    private List<DevBean> bluetoothDevices;
    private Context mContext;
    private OnItemClick onItemClick;

    public ItemAdapter(List<DevBean> bluetoothDevices, Context context) {
        this.bluetoothDevices = bluetoothDevices;
        this.mContext = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DevBean bluetoothDevice = bluetoothDevices.get(position);
        // The selected flag drives the status label: selected gives the "connected" string in
        // white, otherwise the "disconnect" string in red.
        if (bluetoothDevice.isSelected()) {
            holder.isSelectTv.setText(mContext.getString(R.string.connected));
            holder.isSelectTv.setTextColor(Color.WHITE);
        } else {
            holder.isSelectTv.setText(mContext.getString(R.string.disconnect));
            holder.isSelectTv.setTextColor(Color.RED);
        }
        holder.itemName.setText(bluetoothDevice.getDevName());
        // A new listener is set on every bind and captures this row's DevBean, so a recycled row
        // reports the device it currently shows.
        holder.mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(v, bluetoothDevice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bluetoothDevices.size();
    }

    /**
     * The duplicate check is a linear scan comparing MACs case-insensitively, so "aa:bb:cc" and
     * "AA:BB:CC" count as the same device and the second is dropped.
     */
    public void addDevice(final DevBean device) {
        boolean isHave = false;
        for (DevBean devBean : bluetoothDevices) {
            if (devBean.getMac().equalsIgnoreCase(device.getMac())) {
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            bluetoothDevices.add(device);
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        bluetoothDevices.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first device whose MAC matches is updated, and the refresh happens only then; an
     * unknown MAC leaves the list and the display unchanged.
     */
    public void setConnectStatus(String mac, boolean isSelect) {
        for (DevBean bluetoothDevice : bluetoothDevices) {
            if (bluetoothDevice.getMac().equalsIgnoreCase(mac)) {
                bluetoothDevice.setSelected(isSelect);
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Looks up the row's views once when the holder is created so that binding only sets their
     * values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemName;
        TextView isSelectTv;
        RelativeLayout mainRl;
        ViewHolder(View view){
        super(view);
        itemName = view.findViewById(R.id.itemName);
        isSelectTv = view.findViewById(R.id.isSelectTv);
        mainRl = view.findViewById(R.id.mainRl);
    }

}

    /**
     * Receives the tapped row's view and the DevBean bound to it.
     */
    public interface OnItemClick {
        void onItemClick(View view, DevBean device);
    }
}
