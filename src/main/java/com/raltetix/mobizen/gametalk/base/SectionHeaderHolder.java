/*
 * Shows a section header's title with its description appended and, when the layout has a more
 * view, opens the header's link on tap.
 */
package com.raltetix.mobizen.gametalk.base;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.SectionHeader;

/**
 * 섹션의 그룹타이틀 만들어 주는 뷰홀더
 */
public class SectionHeaderHolder extends BaseViewHolder<SectionHeader> {

    @InjectView(R.id.tv_section_title)
    TextView tv_title;

    @InjectView(R.id.tv_section_more)
    @Optional
    TextView tv_section_more;

    public SectionHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(@NonNull final SectionHeader item) {

        String title = item.title;
        if (!TextUtils.isEmpty(item.desc)) {
            // A title "News" with desc "Today" is shown as "News Today".
            title += " " + item.desc;
        }

        tv_title.setText(title);

        // Layouts without the more view skip link handling, so no click listener is set or cleared
        // on them.
        if (tv_section_more != null) {
            tv_section_more.setVisibility(TextUtils.isEmpty(item.link) ? View.GONE : View.VISIBLE);

            if( !TextUtils.isEmpty(item.link) ){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is opened as a VIEW intent with the header title as an extra;
                        // startActivity throws ActivityNotFoundException if no installed app
                        // handles the URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra(Intent.EXTRA_TITLE, item.title);
                        intent.setData(Uri.parse(item.link));
                        context.startActivity(intent);
                    }
                });
            } else {
                // Holders are reused, so the listener left by an earlier header with a link is
                // removed here.
                itemView.setOnClickListener(null);
            }
        }
    }

    public void bindItem(int titleRes) {
        bindItem(context.getString(titleRes));
    }

    public void bindItem(String title) {
        bindItem(new SectionHeader(title));
    }
}
