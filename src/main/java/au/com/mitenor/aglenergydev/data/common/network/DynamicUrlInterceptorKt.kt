package au.com.mitenor.aglenergydev.data.common.network
