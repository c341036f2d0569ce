/*
 * Bottom bar for the feed detail screen with two faces: a process row (like, comment count,
 * comment button, share) and a comment editor with a send/cancel button. It takes the feed from
 * its host activity through IProcessBarDelegate, sends like and comment actions to FeedPresenter,
 * and gets results back through the IFeedMvpView methods. Reply events from ReplyEventHelper
 * arrive in onEventMainThread and open the editor addressed to that comment's author. Only
 * changeMode swaps the two faces or shows and hides the keyboard.
 */
package com.dalmelia.md.ui.community.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelia.md.ui.community.base.FeedPresenter;
import com.dalmelia.md.ui.community.base.FeedShareUtils;
import com.dalmelia.md.ui.community.base.IFeedMvpView;
import com.dalmelia.md.ui.community.base.ReplyEventHelper;
import com.dalmelia.mvp.BaseMvpFragment;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.policy.FeedUtil;
import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ResourcesUtils;

public class FeedProcessBar extends BaseMvpFragment<FeedPresenter> implements View.OnClickListener, IFeedMvpView {
    public static final int PROCESS_MODE = 0;
    public static final int EDIT_MODE = 1;

    /**
     * Either PROCESS_MODE or EDIT_MODE; starts on the process row.
     */
    private int mode = PROCESS_MODE;
    private View rlProcessRoot;
    private LinearLayout llLike;
    private View tvLikeLabel;
    private TextView tvLikeNum;
    private TextView llCommentNum;
    private View llCommentBtn;
    private LinearLayout llShare;

    private View llCommentRoot;

    private TextView tvSend;
    private EditText etComment;
    private InputMethodManager imm;

    /**
     * The comment being replied to, or null for a plain comment; it is set by reply events and
     * cleared on leaving edit mode.
     */
    private Comment reply;

    private IProcessBarDelegate processBarDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        View rootView = View.inflate(context, ResourcesUtils.layout("view_feed_process_bar"), null);
        rlProcessRoot = rootView.findViewById(ResourcesUtils.id("rlProcessRoot"));
        llLike = (LinearLayout) rootView.findViewById(ResourcesUtils.id("llLike"));
        tvLikeLabel = rootView.findViewById(ResourcesUtils.id("tvLikeLabel"));
        tvLikeNum =  (TextView) rootView.findViewById(ResourcesUtils.id("tvLikeNum"));
        llCommentNum = (TextView) rootView.findViewById(ResourcesUtils.id("llCommentNum"));
        llCommentBtn = rootView.findViewById(ResourcesUtils.id("llCommentBtn"));
        llShare = (LinearLayout) rootView.findViewById(ResourcesUtils.id("llShare"));

        llCommentRoot = rootView.findViewById(ResourcesUtils.id("llCommentRoot"));
        tvSend = (TextView) rootView.findViewById(ResourcesUtils.id("tvSend"));
        etComment = (EditText) rootView.findViewById(ResourcesUtils.id("etComment"));
        etComment.addTextChangedListener(new EditTextWatcher());

        llLike.setOnClickListener(this);
        llCommentBtn.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvSend.setOnClickListener(this);

        // Relies on processBarDelegate, which onAttach sets before the view is created.
        setupData();

        return rootView;
    }

    private void setupData() {
        changeLike(processBarDelegate.getFeed());
        setCommentCount(processBarDelegate.getFeed()); //被评论数
    }

    /**
     * Changes the count on the feed itself, then redraws it; for example, a count of 4 becomes 5
     * when add is true and 3 when it is false.
     */
    void changeCommentCount(boolean add, Feed feed) {
        feed.setCommentCount(add ? feed.getCommentCount() + 1 : feed.getCommentCount() - 1);
        setCommentCount(feed);
    }

    private void setCommentCount(Feed feed) {
        llCommentNum.setText(FeedUtil.processLike(feed.getCommentCount()));
    }


    @Override
    protected FeedPresenter createPresenter() {
        return new FeedPresenter(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("llLike")) {
            presenter.onLikeClick(processBarDelegate.getFeed());
        } else if (id == ResourcesUtils.id("llCommentBtn")) {
            changeMode(EDIT_MODE);

        } else if (id == ResourcesUtils.id("llShare")) {
            FeedShareUtils.shareFeed(context, processBarDelegate.getFeed());
        } else if (id == ResourcesUtils.id("tvSend")) {
            // With an empty input the button acts as cancel and just closes the editor.
            if (!canSend) { //目前是取消模式
                changeMode(PROCESS_MODE);
                return;
            }

            //真正发送模式
            Comment comment = new Comment();
            comment.setFeedId(processBarDelegate.getFeed().getId());
            comment.setCreatedTime(System.currentTimeMillis());
            comment.setContent(String.valueOf(etComment.getText()));
            comment.setUserInfo(AppRuntime.getUser().getAccount());
            if (reply != null) { //是回复
                comment.setReplyUserInfo(reply.getUserInfo());
            }
            presenter.onCommentClick(processBarDelegate.getFeed().getId(), comment);
        }

    }

    /**
     * Starts false, matching the empty editor; the text watcher keeps it in step with the input.
     */
    boolean canSend;

    void changeSendBtnStatus(boolean canSend) {
        // Updates the label only on an actual change, so typing more characters does not reset it.
        if (this.canSend != canSend) {
            this.canSend = canSend;
            if (canSend) {
                tvSend.setText("发送");
            } else {
                tvSend.setText("取消");
            }
        }
    }


    /**
     * Does nothing when already in the requested mode. Leaving edit mode drops the reply target,
     * clears the text and hides the keyboard; entering it focuses the input and forces the
     * keyboard up.
     */
    void changeMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (mode == PROCESS_MODE) {
                clearReply();

                etComment.setText("");
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

                rlProcessRoot.setVisibility(View.VISIBLE);
                llCommentRoot.setVisibility(View.GONE);
            } else {
                llCommentRoot.setVisibility(View.VISIBLE);
                rlProcessRoot.setVisibility(View.GONE);

                etComment.requestFocus();
                imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement IProcessBarDelegate, or this cast throws.
        ReplyEventHelper.getInstance().register(this);
        processBarDelegate = (IProcessBarDelegate) getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Releases the ReplyEventHelper registration made in onAttach.
        ReplyEventHelper.getInstance().release();
        super.onDetach();
    }

    @Override
    public void addComment(Comment comment) {
        // Counts the new comment, appends it to the host's list, then closes the editor, which
        // also clears the text and reply target.
        changeCommentCount(true, processBarDelegate.getFeed());
        processBarDelegate.addNewComment(comment);
        changeMode(PROCESS_MODE);
    }

    @Override
    public void changeLikeBtnStatus(boolean like) {
        Feed feed = processBarDelegate.getFeed();

        // Updates the feed's own like state first, so changeLike redraws from the new values.
        if(like) {
            feed.like();
        } else {
            feed.unlike();
        }

        changeLike(feed);
    }

    void changeLike(Feed feed) {
        tvLikeLabel.setSelected(feed.isLiked());
        llLike.setSelected(feed.isLiked());
        tvLikeNum.setSelected(feed.isLiked());
        tvLikeNum.setText(FeedUtil.processLike(feed.getLikeCount()));
    }

    public boolean handleBackEvent(int keyCode) {
        // Only back while editing is handled here; anything else returns false so the activity
        // processes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == EDIT_MODE) {
            changeMode(PROCESS_MODE);
            return true;
        }
        return false;
    }

    private final class EditTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null or empty text means cancel; any character means send.
            changeSendBtnStatus(!(s == null || s.length() == 0));
        }
    }

    private void setReply(Comment comment) {
        reply = comment;
        // The hint names the author being replied to.
        etComment.setHint(StringUtils.join("回复:", comment.getUserInfo().getNickname()));
    }

    private void clearReply() {
        reply = null;
        etComment.setHint("");
    }

    public void refreshView() {
        setupData();
    }

    /**
     * Receives reply events: sets the reply target, then opens the editor. If the editor is
     * already open, only the target and hint change.
     */
    public void onEventMainThread(Comment comment) {
        setReply(comment);
        changeMode(EDIT_MODE);
    }
}
