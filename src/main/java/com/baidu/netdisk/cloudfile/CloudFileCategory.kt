package com.baidu.netdisk.cloudfile

/**
 * value is the numeric category code. DEFAULT is 0.
 */
enum class CloudFileCategory(
    val value: Int
){
    DEFAULT(0),
    VIDEO(1),  //视频
    AUDIO(2),  //音乐
    PICTURE(3),  //图片
    DOCUMENT(4),   //文档
    APPLICATION( 5), //应用
    DIRECTORY( 6),  //目录
    TORRENT(7)   //种子
}
