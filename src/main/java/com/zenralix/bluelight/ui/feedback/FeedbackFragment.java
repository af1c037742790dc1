/*
 * The feedback form collects content and contact text, passes submissions to the presenter, and
 * shows the presenter's progress, error and success results. The host activity supplies the
 * presenter through the Host interface, so the attaching context must implement Host, and
 * onCreateView must run before anything is submitted. A tap on the contact line tries to open an
 * email app and copies the address to the clipboard when that fails. On detach the presenter is
 * detached, which destroys the running loader, and both references are dropped.
 */
package com.zenralix.bluelight.ui.feedback;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.utility.UiUtils;

public final class FeedbackFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
        FeedbackContract.FeedbackView {
    private EditText contactInput;
    private EditText contentInput;
    private TextView copyView;
    private TextView submitView;
    /**
     * Set in onAttach from the context and cleared in onDetach; it is used only to obtain the
     * presenter.
     */
    private Host host;
    private FeedbackPresenter presenter;
    /**
     * Created lazily in showProgress and discarded in hideProgress, so each shown progress gets a
     * fresh dialog.
     */
    private ProgressDialog progressDialog;

    public static FeedbackFragment newInstance() {
        final FeedbackFragment fragment = new FeedbackFragment();
        final Bundle args = null;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the attaching context does not implement Host.
        this.host = (Host) context;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The presenter outlives view recreation while the fragment stays attached, so only the
        // first view creation asks the host.
        if (presenter == null) {
            presenter = host.createPresenter(this);
        }
        final View view = inflater.inflate(R.layout.fragment_feedback, null);
        contentInput = (EditText) view.findViewById(R.id.edit_feedback_content);
        contactInput = (EditText) view.findViewById(R.id.edit_feddback_contact);
        copyView = (TextView) view.findViewById(R.id.textview_copy_contact);
        final String email = getString(R.string.mycontact_email);
        final String str = getString(R.string.copy_contact_mail_info) + email;
        // Underline and color the address at the end of the text
        final Spannable span = new SpannableString(str);
        // The spans start at str.length() - email.length(); with a 10-character prefix and a
        // 14-character address they cover indices 10 to 24, which is the address alone.
        span.setSpan(new UnderlineSpan(), str.length() - email.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#007dfc")), str.length() - email.length(),
                str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyView.setText(span);
        copyView.setOnClickListener(this);
        contactInput.setOnEditorActionListener(this);
        submitView = (TextView) view.findViewById(R.id.bottom_view);
        submitView.setOnClickListener(this);
        final String[] hints = getResources().getStringArray(R.array.feedback_content_hints);
        // Uses the second entry of the hint array, so the array must hold at least two items or
        // this throws.
        contentInput.setHint(hints[1]);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // detach destroys the loader before dropping the view, so a late result is not delivered
        // to this fragment.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;
        host = null;
    }

    public final boolean hasContent() {
        // True as soon as the content field holds at least one character, whitespace included;
        // contentInput is only set after onCreateView.
        Editable text = contentInput.getText();
        return null != text && text.length() > 0;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean ret = false;
        // Only the Send IME action submits; other actions return false so the editor handles them
        // itself.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            presenter.submit(contentInput.getText().toString(), contactInput.getText().toString());
            ret = true;
        }
        return ret;
    }

    @Override
    public final void onClick(final View v) {
        if (v == submitView) {
            if (presenter != null) {
                presenter.submit(contentInput.getText().toString(), contactInput.getText().toString());
            }
        } else if (v == copyView) {
            String email = getString(R.string.mycontact_email);
            String title = getString(R.string.mi_feedback);
            // When sendEmail returns false, the address is copied to the clipboard and a toast
            // confirms it.
            if (!UiUtils.sendEmail(getActivity(), email, title)) {
                // Copy to clipboard
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.mycontact_email)));
                Toast.makeText(getActivity(), R.string.copy_contact_success_info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(getContext());
            this.progressDialog.setMessage(getString(R.string.Text_Submiting));
            this.progressDialog.setCancelable(true);
            // Any dismissal, whether the user cancels the dialog or hideProgress closes it, calls
            // presenter.cancel, which destroys loader 1.
            this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(final DialogInterface dialog) {
                    if (presenter != null) {
                        presenter.cancel();
                    }
                }
            });
        }
        this.progressDialog.show();
    }

    @Override
    public final void hideProgress() {
        // Clearing the field makes the next showProgress build a new dialog with its own dismiss
        // listener.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public final void showEmptyContentError() {
        Toast.makeText(getActivity(), R.string.feedback_empty_content_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showNetworkError() {
        Toast.makeText(getActivity(), R.string.Text_CheckNetwork, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showSubmitSuccess() {
        Toast.makeText(getActivity(), R.string.feedback_success_message, Toast.LENGTH_LONG).show();
        // Finishes the host activity 500 ms later; isAdded stops getActivity from being called on
        // a fragment that was removed in the meantime.
        this.submitView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (isAdded()) {
                    FeedbackFragment.this.getActivity().finish();
                }
            }
        }, 500);
    }

    @Override
    public final void showSubmitFailure() {
        Toast.makeText(getActivity(), R.string.feedback_failed_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean isActive() {
        // The presenter checks this before it delivers a loader result, so results that arrive
        // after removal are dropped.
        return isAdded();
    }

    /**
     * The attaching activity must implement this to supply the presenter bound to this view.
     */
    public interface Host {
        FeedbackPresenter createPresenter(FeedbackContract.FeedbackView view);
    }
}
