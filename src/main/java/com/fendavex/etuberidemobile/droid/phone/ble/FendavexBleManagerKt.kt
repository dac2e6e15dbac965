package com.fendavex.etuberidemobile.droid.phone.ble
