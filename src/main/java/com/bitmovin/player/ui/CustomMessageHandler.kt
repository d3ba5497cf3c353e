package com.bitmovin.player.ui
