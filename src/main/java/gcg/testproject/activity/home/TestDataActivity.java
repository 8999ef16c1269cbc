/*
 * Lists one day's analyzer readings as text, one list row per reading. The day comes from the
 * intent, and the readings come from MiraCache for that day. They are copied into a new list,
 * sorted with CreateTimeSort, and each is turned into a Gson tree that is written out field by
 * field. When there are no readings, the no-data view shows instead of rows.
 */
package gcg.testproject.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.comparator.CreateTimeSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Factory mode: every analyzer reading of one day (extra "currentDate", "yyyy-MM-dd ..."), newest
 * first, each with all of its raw fields.
 */
public class TestDataActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_data);

        findViewById(R.id.nav_left_button).setOnClickListener(this);

        // The extra must be present and at least ten characters long. Only the yyyy-MM-dd part is
        // kept, for both the cache lookup and the title.
        String currentDate = getIntent().getStringExtra("currentDate").substring(0, 10);
        ((TextView) findViewById(R.id.tv_title_main)).setText(getString(R.string.test_data_title) + " " + currentDate);

        // The day's readings go into a separate list, so sorting it leaves the order of the cached
        // list alone. When the cache has no list for the day, this list stays empty.
        List<HistoryListResponseBean.PageBean.ListBean.DataBean> datas = new ArrayList<>();
        List<HistoryListResponseBean.PageBean.ListBean.DataBean> dayDatas = MiraCache.getHistoryDataByDate(currentDate).getDatas();
        if (dayDatas != null) {
            datas.addAll(dayDatas);
        }
        Collections.sort(datas, new CreateTimeSort());

        // 每条测试数据显示全部原始字段，一行一个
        Gson gson = new Gson();
        List<String> items = new ArrayList<>();
        for (HistoryListResponseBean.PageBean.ListBean.DataBean data : datas) {
            JsonObject jsonObject = gson.toJsonTree(data).getAsJsonObject();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (sb.length() > 0) sb.append("\n");
                // Primitives are written with getAsString, so a string field shows without quotes,
                // while nested objects and arrays show as JSON text. Null fields are absent, since
                // Gson leaves them out by default.
                sb.append(entry.getKey()).append(": ").append(entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
            items.add(sb.toString());
        }

        findViewById(R.id.tv_no_data).setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        ListView lvTestData = (ListView) findViewById(R.id.lv_test_data);
        lvTestData.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
        }
    }
}
