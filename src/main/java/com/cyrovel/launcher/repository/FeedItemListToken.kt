package com.cyrovel.launcher.repository

import com.cyrovel.launcher.model.FeedItemModel
import com.google.gson.reflect.TypeToken

/**
 * TypeToken used by Gson to know the specific type it should parse
 */
class FeedItemListToken : TypeToken<List<FeedItemModel>>()
