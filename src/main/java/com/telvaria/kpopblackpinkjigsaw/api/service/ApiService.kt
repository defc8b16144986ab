/*
 * Declares a Retrofit GET endpoint that fetches a spreadsheet feed by id as JSON and emits it as
 * an RxJava Observable.
 */
package com.telvaria.kpopblackpinkjigsaw.api.service

import com.telvaria.kpopblackpinkjigsaw.model.spreadsheet.SpreadsheetResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    @GET("feeds/list/{id}/1/public/values?alt=json")
    fun getData(@Path("id") id: String): Observable<SpreadsheetResponse>

}
