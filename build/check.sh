#!/bin/bash
# Compile check for one worker, in its own build folder, offline.
# usage: bash build/check.sh <name> [path ...] [--all] [--only REGEX] [--test TestClass[,TestClass2]]
#   paths (relative to src/main/java) are built although build/left-out.txt lists them;
#   --all builds every listed file too, but those under com/stripe/, app/ui/, ui/card/, app/card/,
#   app/paymentstate/, app/wallet/, pay/wechat/, wechatpay/, atd/, app/review/, app/teltelio/, semantics/,
#   contracts/Lifecycle* and async/RequestOptions.kt;
#   --except FILE (given before --all): --all leaves out the files listed in FILE;
#   --only shows the errors of the files whose path matches REGEX;
#   --test also compiles src/test and runs those tests.
# Prints the compile errors grouped by file (full log in target-<name>/check.log).
cd "$(dirname "$0")/.."
name=$1; shift; inc=(); test=; only=.
while [ $# -gt 0 ]; do
  case $1 in
    --test) test=$2; shift 2;;
    --only) only=$2; shift 2;;
    --all) inc+=($(grep -vE '^(com/stripe/|app/ui/|ui/card/|app/card/|app/paymentstate/|app/wallet/|pay/wechat/|wechatpay/|atd/|app/review/|app/teltelio/|semantics/|async/RequestOptions.kt|contracts/Lifecycle)' build/left-out.txt | grep -vxF -f "${except:-/dev/null}")); shift;;
    --except) except=$2; shift 2;;
    *) inc+=("$1"); shift;;
  esac
done
dir=target-$name
goal=compile; [ -n "$test" ] && goal="test -Dtest=$test -Dsurefire.failIfNoSpecifiedTests=false"
INCLUDE="${inc[*]}" mvn -B -o -q -Dbuild.dir=$PWD/$dir $goal > /tmp/check-$name.log 2>&1; rc=$?
mkdir -p $dir; mv /tmp/check-$name.log $dir/check.log
grep -E "^\[ERROR\] (file://)?/" $dir/check.log | sed -E "s#file://##; s#$PWD/$dir/src/##; s#$PWD/##" | sort | uniq | grep -E "^\[ERROR\] [^ ]*($only)" | head -600
grep -q "aapt\|res/" $dir/check.log && grep -E "error:|ERROR:" $dir/check.log | head -20
[ -n "$test" ] && grep -E 'Tests run|FAIL' $dir/check.log | tail -20
echo "exit: $rc"
exit $rc
