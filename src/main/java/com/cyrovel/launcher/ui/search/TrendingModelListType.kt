/*
 * Captures the List<TrendingModel> type so Gson can deserialize JSON arrays.
 */
package com.cyrovel.launcher.ui.search

import com.google.gson.reflect.TypeToken

class TrendingModelListType : TypeToken<List<TrendingModel>>()
