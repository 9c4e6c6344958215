/*
 * Lists the child accounts under the login passed in as "userinfo", lets the player pick one, and
 * lets the player add another. The list is fetched from the server by the parent's user id. The
 * adapter is built and attached before the request goes out, so the answer only has to fill it.
 * Picking a child packs the parent and the child's id, nickname and username into a bundle for
 * openView with code 13. Those are the same keys ZalneRiaChildInfoView reads.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqChildList;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespChildAccountBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.dialog.QSAddChildAccountFragment;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

import java.util.List;

/**
 * The child accounts of the logged-in account (bundle userinfo): one is chosen to play with, or a
 * new one is added.
 */
public class ZalneRiaChildAccountView extends QSContainerViewImp {
    /**
     * Read once from the bundle and reused for the header, the add dialog, the list request and
     * every choice, so the bundle must carry "userinfo".
     */
    private final RespLoginBean user;
    private final ArrayAdapter<RespChildAccountBean> adapter;

    public ZalneRiaChildAccountView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        user = (RespLoginBean) bundle.getSerializable("userinfo");
        activity.setContentView(ResourceIdUtil.getLayout("qs_child_choice_view"));
        ((TextView) find(activity, "qs_tv_current_account")).setText(user.getUsername());
        // Resource 0 is never inflated because getView is overridden. Rows come from
        // qs_child_adapter, and a recycled row is only relabelled with the nickname at its
        // position.
        adapter = new ArrayAdapter<RespChildAccountBean>(activity, 0) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) row = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayout("qs_child_adapter"), parent, false);
                ((TextView) row.findViewById(ResourceIdUtil.getId("tv_title"))).setText(getItem(position).getNickname());
                return row;
            }
        };
        ListView list = (ListView) find(activity, "qs_child_lv");
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(adapter.getItem(position)));
        find(activity, "qs_add_child").setOnClickListener(v -> {
            QSAddChildAccountFragment add = new QSAddChildAccountFragment();
            // The parent id goes to the dialog with adapter::add as its callback, so every value
            // handed back is appended to this list without fetching it again.
            add.setPid(user.getUser_id(), adapter::add);
            add.show(activity, add, "addChildAccount");
        });
        ReqChildList req = new ReqChildList();
        req.pid = user.getUser_id();
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<List<RespChildAccountBean>>>() {
            @Override
            public void onResult(RespDTO<List<RespChildAccountBean>> respDTO) {
                // Only code 0 with data fills the list. Any other answer, and onError, leave it as
                // it is.
                if (respDTO.code == 0 && respDTO.data != null) adapter.addAll(respDTO.data);
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void choose(RespChildAccountBean child) {
        Bundle bundle = new Bundle();
        // The parent's login object travels on beside the child's fields, so the next view can
        // still report the login with it.
        bundle.putSerializable("userinfo", user);
        bundle.putString("user_child_id", child.getUser_child_id());
        bundle.putString("nickname", child.getNickname());
        bundle.putString("username", child.getUsername());
        openView(activity, 13, bundle);
    }
}
