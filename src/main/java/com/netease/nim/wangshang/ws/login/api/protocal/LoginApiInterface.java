/*
 * Declares the single endpoint: every login-flow request is POSTed as a protobuf DataPack body to
 * /api.reset. The presenters tell requests apart only by the DataPack service value they set.
 */
package com.netease.nim.wangshang.ws.login.api.protocal;

import com.imperial.common.proto.DataPackProto;
import com.imperial.common.proto.ResponeProto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApiInterface {

    @POST("/api.reset")
    Call<ResponeProto.Respone> sendRegisterRequest(@Body DataPackProto.DataPack request);
}
