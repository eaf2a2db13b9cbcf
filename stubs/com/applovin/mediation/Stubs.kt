// Stand-in for the AppLovin SDK (com.applovin.mediation): called members only.
package com.applovin.mediation

interface MaxAdReviewListener
interface MaxAd
interface MaxError
