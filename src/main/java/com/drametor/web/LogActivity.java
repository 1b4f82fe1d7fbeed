/*
 * Shows the lines held in the web module's LogUtil.logList as a scrolling list, one TextView per
 * entry. onCreate attaches a vertical RecyclerView to that list, and the nested adapter reads
 * entries from it by position. The exit hook simply closes the screen.
 */
package com.drametor.web;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.web.base.BaseActivity;
import com.drametor.web.utils.LogUtil;

import java.util.List;

public class LogActivity extends BaseActivity {

    private LogAdapter logAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null when the current content has no view with this id. In that
        // case a RecyclerView is built in code and made the whole content view.
        RecyclerView rv = findViewById(R.id.rv);
        if (rv == null) {
            rv = new RecyclerView(this);
            rv.setId(R.id.rv);
            setContentView(rv);
        }
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the list it is given and makes no copy. Lines added later show up only
        // when the RecyclerView rebinds, because nothing here calls notify methods.
        logAdapter = new LogAdapter(LogUtil.logList);
        rv.setAdapter(logAdapter);
        // This listener intercepts no touch, so the list scrolls.
        rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public void showExitDialog() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log;
    }

    private static class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {
        private final List<String> logs;

        LogAdapter(List<String> logs) {
            this.logs = logs;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
            // setPadding takes pixels, while setTextSize with a plain float takes sp.
            textView.setPadding(16, 16, 16, 16);
            textView.setTextSize(14);
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position always lies below getItemCount, which reads the size of the same list.
            String log = logs.get(position);
            holder.textView.setText(log);
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }
}
