/*
 * Lists the replies for one item and lets the user post a new one. Both paths read the item's id
 * and cate_id from the map that IntentStore holds under "ReplyActivity-map". initView loads the
 * list at start. sendReply posts the trimmed input through ReviewApi, and on success it clears the
 * field, hides the keyboard and loads the list again with the same map.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.adapter.ReplyAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ReviewApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复列表页
 */
public class ReplyActivity extends BaseActivity{
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.rv_reply)
    public RecyclerView rv_reply;
    @BindView(R.id.text_reply_ok)
    public TextView text_reply_ok;
    @BindView(R.id.edt_reply)
    public EditText edt_reply;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;


    /**
     * Set from IntentStore on each send and reused by the reload after a successful reply; it
     * stays null until the first send.
     */
    private HashMap<String,Object>replyParams;
    /**
     * Both ids start as empty strings and keep their last values when reading the map fails.
     */
    private String targetId = "";
    private String cateId = "";



    /**
     * 当回复内容为空时，点击提交回复，请输入，做出提示
     */
    private void sendReply() {
        // Whitespace-only input counts as empty and only shows a hint toast, so nothing is sent.
        if((edt_reply.getText().toString().trim()==null)
                || (edt_reply.getText().toString().trim()).equals("")){
            ToastUtils.showShort(this,"喜欢你就评评我~");
        }else{
            try {
                // If the map is null, the get call throws; the exception is only logged and the
                // send still goes ahead with the ids held from before.
                replyParams=IntentStore.getMap("ReplyActivity-map");
                targetId =replyParams.get("id")==null?"":replyParams.get("id").toString();//回复的id
                cateId=replyParams.get("cate_id")==null?"":replyParams.get("cate_id").toString();//回复的分类cate_id
            }catch (Exception e){
                LogUtil.logError(e.getMessage());
            }
            ReviewApi reviewApi=new ReviewApi(this);

           reviewApi.addReply(cateId, targetId, edt_reply.getText().toString().trim(), new DataCallback() {
              @Override
               public void onSuccess(Payload payload) {
                  edt_reply.setText("");
                  hideKeyboard();
                  // Reloads from replyParams, so the new reply appears in a freshly built list;
                  // with a null map loadComments does nothing.
                  loadComments(replyParams);
               }
               @Override
               public void onError(String s) {

               }
           });
        }
    }
    /**
     * 所有评论列表
     */
    private void loadComments(HashMap<String,Object> map) {
        // A null map skips the request entirely and leaves the list untouched.
        if(map!=null){
              ReviewApi reviewApi=new ReviewApi(this);
              // Missing cate_id or id entries become empty strings; the third argument is passed
              // as null.
              reviewApi.loadReplyList(map.get("cate_id")==null?"":map.get("cate_id").toString(), map.get("id")==null?"":map.get("id").toString(),null, new DataCallback() {
                  @Override
                  public void onSuccess(Payload payload) {
                      ArrayList mReviewArrayList=(ArrayList)payload.getValue1();
                      // The empty-state layout is only ever hidden here; an empty or null result
                      // leaves it as it was.
                      if(mReviewArrayList!=null&&mReviewArrayList.size()>0) {
                          layout_null.setVisibility(View.GONE);
                      }
                      rv_reply.setNestedScrollingEnabled(false);
                      // Each successful load sets a new layout manager and a new adapter rather
                      // than updating the old ones.
                      rv_reply.setLayoutManager(new LinearLayoutManager(ReplyActivity.this));
                      rv_reply.setHasFixedSize(true);
                      ReplyAdapter adapter = new ReplyAdapter(mReviewArrayList);
                      rv_reply.setAdapter(adapter);
                  }
                  @Override
                  public void onError(String s) {
                  }
              });

        }
    }


    /**
     * 收起软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the decor view, so no particular focused view is needed to
        // close the keyboard.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void initView(){
        header_title.setText("所有评论");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //发评论按键事件
        text_reply_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendReply();
            }
        });
        // Uses the same key that sendReply reads, so the list shown at start and the one shown
        // after a reply come from the same ids.
        HashMap<String, Object> map = IntentStore.getMap("ReplyActivity-map");
        loadComments(map);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        initView();
    }
}
