// Stand-in for the AppLovin SDK (com.applovin.sdk): called members only.
package com.applovin.sdk

interface AppLovinPostbackListener
