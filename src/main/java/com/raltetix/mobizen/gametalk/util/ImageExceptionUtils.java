/*
 * Decides whether a picked image's MIME type can be uploaded and, for a rejected type, shows a
 * warning dialog with one button. The public check turns the private status code into a boolean.
 * Only GIF_FAIL has a case, so SUCCESS and any other code count as supported.
 */
package com.raltetix.mobizen.gametalk.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;

public class ImageExceptionUtils {

    public static final String IMAGE_GIF = "image/gif";
    public static final int SUCCESS = 1000;
    public static final int GIF_FAIL = 2000;

    /**
     * 업로드 가능한 이미지 상태
     * @param context
     * @param type
     * @return
     */
    public static boolean isSupportImage(Context context, String type){
        boolean isSupport = true;

        switch (isSupportImage(type)){
            case GIF_FAIL:
                isSupport = false;
                // The dialog is shown as a side effect, so checking a GIF both returns false and
                // puts the warning on screen.
                showImageExceptionDialog(context, R.string.profile_image_choice_gif_warning);
                break;
        }

        return isSupport;
    }

    /**
     * 이미지 상태 리턴
     * @param type
     * @return
     */
    private static int isSupportImage(String type){
        int state = SUCCESS;

        // The comparison ignores case, so IMAGE/GIF is rejected too. A null type also lands in
        // GIF_FAIL, so a missing type gets the GIF warning.
        if(type != null && !type.toLowerCase().equals(IMAGE_GIF)){
            state = SUCCESS;
        }else{
            state = GIF_FAIL;
        }

        return state;
    }

    /**
     * 이미지 예외 alert
     * @param context
     * @param messageId
     */
    public static void showImageExceptionDialog(Context context, @StringRes int messageId){
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(context);
        builder.setMessage(messageId);
        // The only button just dismisses the dialog; no result is passed back to the caller.
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        GameDuckDialog dialog = builder.create();
        dialog.show();
    }
}
