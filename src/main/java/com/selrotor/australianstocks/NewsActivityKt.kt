@file:JvmName("NewsActivityKt")

package com.selrotor.australianstocks

const val NEWS_BASE_URL = "http://news-feed.example/app_stockquote/app_api_news.php?newsquery="
