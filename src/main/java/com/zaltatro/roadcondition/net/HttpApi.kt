/*
 * Declares Retrofit suspend endpoints: one GET taking a query map and two form-encoded POSTs
 * taking field maps. Each returns a BaseResponse wrapper.
 */
package com.zaltatro.roadcondition.net

import com.zaltatro.roadcondition.model.BaseResponse
import com.zaltatro.roadcondition.model.CommonConfig
import com.zaltatro.roadcondition.model.Results
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 接口
 **/
interface HttpApi {

    /** 获取配置信息 */
    @GET("dataService/car/customConfig/no/getAll/v1")
    suspend fun getAllCommonConfig(@QueryMap commonConfigBody: Map<String, String>): BaseResponse<CommonConfig>

    /** 上传相关信息 */
    @FormUrlEncoded
    @POST("/deva/car/path/no/addInfomation/v2")
    suspend fun uploadInformation(@FieldMap information: Map<String, String>): BaseResponse<Any?>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path.
     * uploadInformation's path starts at the host root.
     */
    @FormUrlEncoded
    @POST("yycp-geo-fence-carService/car/carStrategy/no/getCityStrategy/v1")
    suspend fun getCityStrategy(@FieldMap cityStrategy: Map<String, String>): BaseResponse<Results>
}
