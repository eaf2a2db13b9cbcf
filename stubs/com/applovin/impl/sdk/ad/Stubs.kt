// Stand-in for the AppLovin SDK (com.applovin.impl.sdk.ad): called members only.
package com.applovin.impl.sdk.ad

class b_2
