#!/usr/bin/env bash
# Re-flatten the AAR graph (Debian framework-res set + the served libraries the app imports) into pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
DB="androidx.databinding:databinding-runtime:9.0.0 androidx.databinding:databinding-adapters:9.0.0 androidx.databinding:databinding-common:9.0.0"
LIBS="org.greenrobot:eventbus:3.3.1 com.journeyapps:zxing-android-embedded:4.3.0 \
  com.google.firebase:firebase-messaging:22.0.0 com.google.firebase:firebase-analytics:17.4.0 \
  com.google.android.gms:play-services-location:17.0.0 com.google.android.gms:play-services-auth:17.0.0 \
  com.google.android.gms:play-services-auth-api-phone:17.0.0 com.google.android.gms:play-services-maps:17.0.0 \
  com.github.bumptech.glide:glide:4.12.0 com.github.gcacace:signature-pad:1.3.1"
python3 tools/resolve.py androidx.appcompat:appcompat:1.3.1 androidx.fragment:fragment:1.4.1 androidx.core:core:1.6.0 \
  androidx.recyclerview:recyclerview:1.2.1 androidx.cardview:cardview:1.0.0 androidx.constraintlayout:constraintlayout:2.1.4 \
  androidx.drawerlayout:drawerlayout:1.2.0 androidx.swiperefreshlayout:swiperefreshlayout:1.2.0 \
  androidx.coordinatorlayout:coordinatorlayout:1.2.0 androidx.viewpager:viewpager:1.0.0 androidx.transition:transition:1.4.1 \
  androidx.loader:loader:1.1.0 com.google.android.material:material:1.4.0 $DB $LIBS \
  --pin androidx.core:core:1.6.0 --pin androidx.appcompat:appcompat:1.3.1 --pin androidx.fragment:fragment:1.4.1 \
  --pin androidx.activity:activity:1.2.4 --pin androidx.exifinterface:exifinterface:1.3.2 > tools/deps.txt
python3 tools/deps2xml.py tools/deps.txt > target-deps.xml
python3 tools/swap-deps.py pom.xml target-deps.xml pom.xml
rm -f target-deps.xml
