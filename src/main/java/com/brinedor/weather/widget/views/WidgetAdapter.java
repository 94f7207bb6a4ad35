package com.brinedor.weather.widget.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.weather.WeatherDataSource.WidgetInfo;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's grid: a card for the main weather app first while it is not installed, then
 * one card a widget.
 */
public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final boolean mainAppInstalled;
    private List<WidgetInfo> listData = new ArrayList<>();

    public WidgetAdapter(Context context, boolean mainAppInstalled) {
        this.context = context;
        this.mainAppInstalled = mainAppInstalled;
    }

    public void setListData(List<WidgetInfo> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return !mainAppInstalled && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return listData.size() + (mainAppInstalled ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.adapter_item_header : R.layout.adapter_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        WidgetInfo info = listData.get(mainAppInstalled ? position : position - 1);
        View view = holder.itemView;
        int image = context.getResources().getIdentifier(info.getImage(), "mipmap", context.getPackageName());
        ((ImageView) view.findViewById(R.id.fragment_item_img)).setImageResource(image);
        ((TextView) view.findViewById(R.id.fragment_widget_title)).setText(info.getTitle());
        boolean installed = AppInstallChecker.isAppInstalled(context, info.getPackageName());
        view.findViewById(R.id.fragment_item_down).setVisibility(installed ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.fragment_item_already_down).setVisibility(installed ? View.VISIBLE : View.GONE);
    }
}
