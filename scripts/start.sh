#!/bin/bash
# Builds the app and starts it in Robolectric from the launcher intent (StartAppTest), printing
# the views of the screen it opens.
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false "$@"
