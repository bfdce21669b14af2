/*
 * Uploads an avatar image as multipart form data together with the user id. A successful response
 * passes the returned avatar URL to the view. A server-side failure or a request error shows a
 * toast instead. The request runs through RxJavaUtlis.setThread before any callback reaches the
 * view.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineSettingPresenter extends RxPresenter<MineSettingContract.View> implements MineSettingContract.Presenter{

    @Override
    public void uploadUserAvatar(String filePath, String id) {
        Map<String,String> params = new HashMap<>();
        // The user id goes in a separate parameter map, apart from the file part.
        params.put("userId",id);
        File file = new File(filePath);//文件路径
        // The body is built from the file at filePath with a generic binary media type, so the
        // server is not told it is a JPEG.
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The part is sent under the form field "file" and keeps the file's own name on disk.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);

        NetWorkManager.createService()
                .modifyUserAvatar(params,photo)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<MineSettingAvatarBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(HttpResult<MineSettingAvatarBean> mineSettingAvatarBeanHttpResult) {
                        // Returns early if the view has detached by the time the response arrives,
                        // so no callback reaches a closed screen.
                        if (mView == null ) return;
                        if (mineSettingAvatarBeanHttpResult == null) return;
                        if (mineSettingAvatarBeanHttpResult.isSuccess()){
                            MineSettingAvatarBean bean = mineSettingAvatarBeanHttpResult.getResult();
                            // Only the avatar URL from the result goes back to the view, which
                            // then stores it through UserInfoManager.
                            mView.uploadUserAvatarSuccess(bean.avatar);
                        }else {

                            ToastUtils.showToast(mineSettingAvatarBeanHttpResult.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Besides the base class's own error handling, the error message is always
                        // shown as a toast.
                        ToastUtils.showToast(msg);
                    }
                });
    }

}
