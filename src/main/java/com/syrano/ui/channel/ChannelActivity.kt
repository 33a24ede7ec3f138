package com.syrano.ui.channel

import androidx.appcompat.app.AppCompatActivity

/** The channel list, which is not part of this code. */
class ChannelActivity : AppCompatActivity()
