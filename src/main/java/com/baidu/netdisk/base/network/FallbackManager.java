package com.baidu.netdisk.base.network;

/**
 * Chooses another host when a request's host fails. The module's APIs name their full host
 * themselves, so there is no other host to fall back to.
 */
public class FallbackManager {
}
