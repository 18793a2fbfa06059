package com.netease.nim.wangshang.chat.session.action;

import android.content.Intent;

import com.brasarix.wangshang.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.wangshang.chat.file.browser.FileBrowserActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 发送文件
 */

public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.input_panel_file);
    }

    private void chooseFile() {
        FileBrowserActivity.startActivityForResult(getActivity(), makeRequestCode(3));
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//接受文件浏览器返回的path
        // Only results carrying the code 3 that chooseFile passed to makeRequestCode are handled;
        // all other request codes are ignored, and so is a browser left without a choice (no data).
        if (requestCode == 3 && data != null) {
            // The file browser returns the chosen path under EXTRA_DATA_PATH, and the file's own
            // name becomes the message's display name.
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(path);
            IMMessage message = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName());

            if (message != null && message.getAttachment() != null) {
                FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                fileAttachment.setMd5(file.getName());//用文件名代替MD5值
            }
            sendMessage(message);
        }
    }
}
