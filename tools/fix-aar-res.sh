#!/usr/bin/env bash
# Rewrites the aapt2-only syntax in an unpacked AAR's res/ ($1) into what Debian's aapt1 links
# against framework-res (API 29).
set -euo pipefail
res="$1"
# Resources for API 30 and up name framework values that API 29 lacks.
find "$res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
# <macro> (material 1.9.0): expand @macro/name inline, then drop the definitions.
macros=$(cat "$res"/values*/*.xml 2>/dev/null | perl -0ne 'while(/<macro name="([^"]+)">([^<]*)<\/macro>/g){print "$1\t$2\n"}' || true)
find "$res" -name '*.xml' -print0 | MACROS="$macros" xargs -0 -r perl -0pi -e '
  BEGIN { %m = map { chomp; split /\t/ } split /\n/, $ENV{MACROS} }
  s/<macro name="[^"]+">[^<]*<\/macro>\s*//g;
  s/\@macro\/([\w.]+)/$m{$1}/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
  s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
  s/<dimen name="([^"]+)">(-?[\d.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
  s/\s*<attr name="android:lStar"\s*\/>//g;
'
find "$res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
