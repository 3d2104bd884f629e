/*
 * Builds multipart upload requests. postFileRequest turns each value of a plain map into a
 * text/plain body and each file into a form-data part. It stores both for HttpManager.postFile to
 * read through getRequestParams and getPartList when execute runs. Each call to postFileRequest
 * replaces the earlier parameters and files instead of adding to them.
 */
package com.km.base.http.request;

import com.km.base.http.response.StringHttpCallBack;
import com.km.base.http.service.HttpManager;
import com.km.base.http.service.RetrofitAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Post  多文件请求
 */

public class PostFileRequest extends BaseRequest<PostFileRequest> {
    public PostFileRequest(String baseUrl,RetrofitAPI api) {
        super(baseUrl,api);
    }

    /**
     * 请求参数
     */
    Map<String, RequestBody> mRequestParams = new HashMap<>();
    List<MultipartBody.Part> partList = new ArrayList<>();

    /**
     * 将参数全部转换成 okhttp3.RequestBody
     */
    private RequestBody convertToRequestBody(Object obj) {
        // Any value is sent as its String.valueOf text, so a null value becomes the text null and
        // the number 5 becomes 5.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(obj));
        return body;
    }

    /**
     * 请求参数
     */
    public Map<String, RequestBody> getRequestParams() {
        return mRequestParams;
    }

    /**
     * 封装的文件转Part
     */
    public List<MultipartBody.Part> getPartList() {
        return partList;
    }

    /**
     * 为了适配文件上传，使用不同的请求方法。@Multipart 和 @Part
     * 我们需要将文件转换成MultipartBody.Part。
     *
     * @param files 传递的参数，是一个文件列表
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {

        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    file);
            // Every file uses the same form field name, file, with its own file name, so the
            // server gets repeated fields; an empty list gives no parts, and files must not be
            // null.
            MultipartBody.Part part =
                    MultipartBody.Part.createFormData("file",
                            file.getName(),
                            requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 设置上传的参数和文件
     *
     * @param requestMap
     */
    public PostFileRequest postFileRequest(Map<String, Object> requestMap, List<File> files) {
        // Clearing first means a second call drops keys from the first one rather than merging
        // them; a null map leaves no parameters.
        mRequestParams.clear();
        if (requestMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = requestMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                Object o = next.getValue();
                mRequestParams.put(key, convertToRequestBody(o));
            }
        }

        partList.clear();
        partList = filesToMultipartBodyParts(files);
        return this;
    }


    @Override
    public void execute(StringHttpCallBack callBack) {
        HttpManager.getInstance().postFile(callBack,this);
    }
}
