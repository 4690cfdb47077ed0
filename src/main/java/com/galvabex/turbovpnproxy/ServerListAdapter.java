/*
 * Binds a list of DownloadTask servers to RecyclerView rows. Each row shows the country and loads
 * the flag through GlideManager. A click serializes that server with Gson and finishes the host
 * activity with it as the result.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

/**
 * Rows of servers, each with flag and name. A tap returns the server as JSON in the "server"
 * extra with RESULT_OK.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerHolder> {
    public final Activity activity;
    /**
     * Read on every bind and count, so a replaced or changed list appears only after the adapter
     * is notified.
     */
    public List<DownloadTask> servers;

    public ServerListAdapter(Activity activity, List<DownloadTask> servers) {
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerHolder(LayoutInflater.from(activity).inflate(R.layout.gbv_item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerHolder holder, int position) {
        DownloadTask server = servers.get(position);
        holder.name.setText(server.country);
        // The flag is loaded as a URL string. RequestBuilder's tag check drops a stale flag when
        // this reused row is rebound to another server.
        GlideManager.with(activity).load(server.flag).into(holder.flag);
        // The listener is set on every bind and captures this position's server, so a reused row
        // never returns an earlier server.
        holder.itemView.setOnClickListener(v -> {
            Intent data = new Intent();
            // The caller receives the DownloadTask fields as a JSON String under the "server"
            // extra.
            data.putExtra("server", new Gson().toJson(server));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public static class ServerHolder extends RecyclerView.ViewHolder {
        public final ImageView flag;
        public final TextView name;

        public ServerHolder(View itemView) {
            super(itemView);
            // Both ids must exist in gbv_item_server, or these fields are null and binding throws.
            flag = itemView.findViewById(R.id.GbvItemFlag);
            name = itemView.findViewById(R.id.GbvItemName);
        }
    }
}
