package com.fendavex.etuberidemobile.droid.phone.models
